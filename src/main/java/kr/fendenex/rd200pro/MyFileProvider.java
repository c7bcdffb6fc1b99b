/*
 * Subclass of FileProvider that adds no members and keeps its behaviour unchanged.
 */
package kr.fendenex.rd200pro;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
