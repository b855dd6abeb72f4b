// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Body parameters of a request. Text only: an application/x-www-form-urlencoded body (UTF-8);
 * with a file among them: a multipart/form-data body, files as application/octet-stream parts.
 */
public class RequestParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<NameValuePair> textParams = new ArrayList<NameValuePair>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    public void addBodyParameter(String name, String value) {
        textParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    /** The request body made of the parameters in the order they were added (files after the text). */
    public HttpEntity getEntity() {
        if (files.isEmpty()) {
            return new UrlEncodedFormEntity(textParams, UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.RFC6532).setCharset(UTF_8);
        ContentType text = ContentType.create("text/plain", UTF_8);
        for (NameValuePair param : textParams) {
            builder.addTextBody(param.getName(), param.getValue() == null ? "" : param.getValue(), text);
        }
        for (int i = 0; i < files.size(); i++) {
            builder.addBinaryBody(fileNames.get(i), files.get(i), ContentType.APPLICATION_OCTET_STREAM, files.get(i).getName());
        }
        return builder.build();
    }
}
