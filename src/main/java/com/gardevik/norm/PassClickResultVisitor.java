/*
 * Visitor declaring one callback for choice results and one for text results.
 */
package com.gardevik.norm;

abstract class PassClickResultVisitor
{
    public abstract void visitChoice(PassClickResultChoice result);
    public abstract void visitText(PassClickResultText result);
}
