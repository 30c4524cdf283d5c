/*
 * Gson fills the private code and message fields; nothing here reads them.
 */
package com.lantavia.animewallpapernew.model;

/**
 * The API's answer to adding or removing a favourite.
 */
public class ApiResponse {
    private Integer code;
    private String message;
}
