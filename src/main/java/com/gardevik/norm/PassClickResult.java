/*
 * Result value holding only a final changed flag; its acceptVisitor does nothing unless
 * overridden.
 */
package com.gardevik.norm;

class PassClickResult
{
    public PassClickResult(boolean _changed)
    {
        changed = _changed;
    }
    
    public void acceptVisitor(PassClickResultVisitor visitor) {}
    
    final public boolean changed;
}
