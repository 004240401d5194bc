package com.SolleNor.Gallery_F;

// SKELETON: behaviour comes with the gallery issue.
public class GalleryActivity extends MainGalleryActivity {
}
