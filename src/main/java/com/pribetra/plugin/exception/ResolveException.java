package com.pribetra.plugin.exception;

/**
 * 解析失败时抛出
 */
public class ResolveException extends Exception {
}
