/*
 * Contract for turning one HTTP response into a typed result; NetworkTask closes the body once
 * parse returns.
 */
package com.baidu.netdisk.io.parser;

import com.baidu.netdisk.io.exception.RemoteException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Turns the HTTP response of one API call into its result; NetworkTask hands every response to one.
 */
public interface IApiResultParseable<T> {

    /**
     * Implementations throw RemoteException for a server errno and JSONException for an unreadable
     * body.
     */
    T parse(HttpResponse response) throws JSONException, IOException, RemoteException;
}
