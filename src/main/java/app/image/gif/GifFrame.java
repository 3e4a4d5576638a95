package app.image.gif;

/**
 * One decoded frame of a GIF, collected in GifHeader.frames.
 */
class GifFrame {
}
