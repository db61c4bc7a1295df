package com.ralvevex.uploader;

/**
 * Only constructed (CatalogueAdapter); the adapter downloads through FileUtils.
 */
public class UploadManager {
}
