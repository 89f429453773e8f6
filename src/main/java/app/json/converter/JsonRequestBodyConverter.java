package app.json.converter;

import d.g.e.j_2;
import d.g.e.z;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import k.d_2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Serialises a value into a JSON request body built fully in memory before it is sent.
 */
public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset charset = Charset.forName("UTF-8");

    public final j_2 gson;
    public final z<T> typeAdapter;


    public JsonRequestBodyConverter(j_2 gson, z<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {

        d_2 buffer = new d_2();
        // Encodes as UTF-8, matching the charset declared in mediaType.
        Writer writer = new OutputStreamWriter(new k.c_2(buffer), charset);

        // Prefix that keeps the output from being run as script
        if (gson.f) {
            writer.write(")]}'\n");
        }

        d.g.e.e0.c_2 jsonWriter = new d.g.e.e0.c_2(writer);
        if (gson.g) {
            jsonWriter.e="  ";
            jsonWriter.f=": ";
        }
        jsonWriter.j = gson.e;
        typeAdapter.a(jsonWriter, value);
        // Must run before the buffer is read, so characters still held by the writers reach it.
        jsonWriter.close();

        return RequestBody.create(mediaType, buffer.c());
    }
}
