/*
 * Gson fills the error flag, message and typed item list from the envelope's serialized names; the
 * getters return them unchanged, and data stays null when the key is absent.
 */
package com.ralvevex.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's envelope: {"error": false, "msg": "...", "data": [...]}.
 */
public class ApiResponse<T> {
    @SerializedName("error")
    private boolean error;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private List<T> data;

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
