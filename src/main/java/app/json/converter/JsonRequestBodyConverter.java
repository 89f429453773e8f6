/*
 * Turns an outgoing value into a JSON request body. The value is written through Gson's configured
 * JsonWriter into an in-memory Okio buffer as UTF-8 bytes. Those bytes are then wrapped as a
 * RequestBody labelled application/json.
 */
package app.json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * The media type declares UTF-8, which must match the charset used to encode the bytes below.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    public static final Charset charset = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> typeAdapter;


    public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {

        Buffer buffer = new Buffer();
        // Characters are encoded as UTF-8 into the in-memory buffer, so no stream or file is
        // involved.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);

        // Writes the non-executable prefix, indent and null handling that gson is set up with.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer; reading the buffer before this could
        // miss buffered characters.
        jsonWriter.close();

        return RequestBody.create(mediaType, buffer.readByteString());
    }
}
