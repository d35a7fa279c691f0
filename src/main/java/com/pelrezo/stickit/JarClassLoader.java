/*
 * Gives the decrypted jar its own class loader, delegating to the given parent and writing
 * optimized dex output to outDir.
 */
package com.pelrezo.stickit;

import dalvik.system.DexClassLoader;

/**
 * Loads the classes of the decrypted jar; its optimized dex files go to the output directory.
 */
final class JarClassLoader extends DexClassLoader
{
    JarClassLoader(String jarPath, String outDir, ClassLoader parent)
    {
        // The null third argument passes no native library search path.
        super(jarPath, outDir, null, parent);
    }
}
