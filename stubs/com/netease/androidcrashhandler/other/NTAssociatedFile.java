// Stands in for the crash reporter's handle of a file to post with a report.
package com.netease.androidcrashhandler.other;

public class NTAssociatedFile {
    public final String name;
    public final String description;
    public final String filePath;

    public NTAssociatedFile(String name, String description, String filePath) {
        this.name = name;
        this.description = description;
        this.filePath = filePath;
    }
}
