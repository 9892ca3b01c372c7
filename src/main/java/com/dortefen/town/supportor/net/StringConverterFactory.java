/*
 * A Retrofit converter factory. Responses declared as String receive the raw body text. Every
 * other response type, and every request body, goes to a Gson converter built from the Gson passed
 * to create.
 */
package com.dortefen.town.supportor.net;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StringConverterFactory extends Converter.Factory {

    @NonNull
    private final GsonConverterFactory delegateFactory;

    private StringConverterFactory(Gson gson) {
        this.delegateFactory = GsonConverterFactory.create(gson);
    }

    public static StringConverterFactory create(Gson gson) {
        return new StringConverterFactory(gson);
    }

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check on the exact String class. A type such as List<String> does
        // not match and goes to Gson.
        if (String.class == type) {
            return StringConverterFactory::readBodyAsString;
        }
        return delegateFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] annotations, Retrofit retrofit) {
        return delegateFactory.requestBodyConverter(type, parameterAnnotations, annotations, retrofit);
    }

    /**
     * Reads the whole body into one string, which consumes the body. A null result becomes "".
     */
    private static String readBodyAsString(ResponseBody responseBody) throws IOException {
        String s = responseBody.string();
        if (s == null) s = "";
        return s;
    }
}
