/*
 * Stand-in for Transformer of the image-carousel library com.youth.banner (1.4 API), which no
 * registry here serves: the two page animations the app names. The stand-in Banner does not draw them.
 */
package com.youth.banner;

/**
 * This is an enum here, while the library's Transformer is a class whose static fields hold
 * page-transformer classes.
 */
public enum Transformer {
    Default,
    Tablet
}
