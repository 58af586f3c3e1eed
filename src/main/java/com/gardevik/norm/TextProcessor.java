/*
 * Callback interface for a line start, each word of a line, and a line end.
 */
package com.gardevik.norm;

interface TextProcessor
{
	void onStartLine();
	void onWord(TextWord word);
	void onEndLine();
}
