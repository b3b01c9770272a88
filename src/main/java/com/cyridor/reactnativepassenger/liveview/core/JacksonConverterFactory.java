/*
 * Plugs Jackson 1.x (org.codehaus) into Retrofit. For each request or response type Retrofit asks
 * about, the factory resolves a JavaType from its ObjectMapper and wraps a typed ObjectWriter or
 * ObjectReader in a converter. Request values are written as JSON bytes tagged with
 * JSON_MEDIA_TYPE, and response bodies are read from their character stream.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.common.data.CommonJSONMapper;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses
 * JSON serdes for converting objects.
 */
public class JacksonConverterFactory extends Converter.Factory {
    /**
     * Content type stamped on every request body built here.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Create default implementation that uses ObjectMapper from CommonJSONMapper.
     */
    public static JacksonConverterFactory createDefault() {
        return create(CommonJSONMapper.get());
    }

    /**
     * Create an instance using {@code mapper} for serdes.
     */
    public static JacksonConverterFactory create(ObjectMapper mapper) {
        return new JacksonConverterFactory(mapper);
    }

    private final ObjectMapper mapper;

    private JacksonConverterFactory(ObjectMapper mapper) {
        // Fails when the factory is created, not at the first conversion.
        if (mapper == null) throw new NullPointerException("mapper == null");
        this.mapper = mapper;
    }

    /**
     * Never returns null, so once registered with Retrofit this factory accepts every response
     * type and later factories are not asked about it.
     */
    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.reader(javaType);
        return new JacksonResponseBodyConverter<>(reader);
    }

    /**
     * Also never returns null; the writer is bound to the declared type, so values are serialized
     * as that type rather than as their runtime class.
     */
    @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = mapper.writerWithType(javaType);
        return new JacksonRequestBodyConverter<>(writer);
    }

    /**
     * Implements the raw Converter, so convert takes Object and casts it to T unchecked before
     * writing.
     */
    public class JacksonRequestBodyConverter<T> implements Converter {
        private final ObjectWriter writer;

        JacksonRequestBodyConverter(ObjectWriter writer) {
            this.writer = writer;
        }

        public RequestBody writeBody(T value) throws IOException {
            byte[]jsonBody = writer.writeValueAsBytes(value);
            return RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        }

        @Override
        public Object convert(Object o) throws IOException {
            //noinspection unchecked
            return writeBody((T)o);
        }
    }

    public class JacksonResponseBodyConverter<T> implements Converter {
        private ObjectReader reader;

        @Override
        public Object convert(Object o) throws IOException {
            return readBody((ResponseBody) o);
        }

        public JacksonResponseBodyConverter(ObjectReader reader)
        {
            this.reader = reader;
        }

        /**
         * this.reader is the ObjectReader, and the local reader is the body's character stream;
         * the stream is closed in finally, so the body is released even when parsing throws.
         */
        public T readBody(ResponseBody value) throws IOException {
            Reader reader = value.charStream();
            try {
                return this.reader.readValue(reader);
            } finally {
                reader.close();
            }
        }
    }
}
