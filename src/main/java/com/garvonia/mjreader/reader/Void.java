package com.garvonia.mjreader.reader;

/**
 * 无返回值占位：RxJava 的 Single 不能发射 null
 */
public class Void {
}
