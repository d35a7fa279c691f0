/*
 * Pairs a fixed ProxyActivity reference with a tag string that can be changed later.
 */
package com.pelrezo.stickit;

final class ProxyHolder
{
    public String tag;
    
    final ProxyActivity activity;
    
    public ProxyHolder(ProxyActivity activity, String tag)
    {
        this.activity = activity;
        this.tag = tag;
    }
}
