package com.SolleNor.GPU_Image;

// SKELETON: behaviour comes with the eraser issue.
public class GPUImageFilter {
}
