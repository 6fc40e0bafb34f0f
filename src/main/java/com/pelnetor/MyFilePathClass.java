/*
 * Builds, once in the constructor, a File under external storage's Download folder. Creating the
 * File object does not create that folder on disk.
 */
package com.pelnetor;

import android.os.Environment;

import java.io.File;

public class MyFilePathClass {
	public File CGMDataFile;
	public String path;

    public MyFilePathClass(){
        path = Environment.getExternalStorageDirectory().getAbsolutePath();//获取外部存储空间的路径
        CGMDataFile = new File(path + "/Download/MQextremespeed"); //CGMData文件路径
    }

}
