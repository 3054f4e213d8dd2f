/*
 * Stand-in for the outside library com.dorrolia.datareporter (a small working replacement, see DataReporter):
 * the upload callback. A batch stays queued until DataReporter.uploadSucess(key) or uploadFailed(key) is called.
 */
package com.dorrolia.datareporter;

public interface IReport {
    void upload(long key, byte[][] data);
}
