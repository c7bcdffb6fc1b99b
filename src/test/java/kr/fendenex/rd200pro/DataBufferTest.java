/*
 * Writes DataBuffer and API_DataBuffer through Java object streams and reads them back, checking
 * that a field set beforehand survives. The second field sits under Rec.Device, so any part of the
 * buffer that cannot be serialized makes writeObject throw NotSerializableException.
 */
package kr.fendenex.rd200pro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import kr.fendenex.rd200pro.API.API_DataBuffer;

/** The app's state buffers are Serializable, nested parts included. */
public class DataBufferTest {
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        // Reading from the bytes just written yields a new object, not the one passed in.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void bothBuffersWriteAndReadBack() throws Exception {
        DataBuffer buffer = new DataBuffer();
        buffer.Unit_str = "Bq/m³";
        assertEquals("Bq/m³", ((DataBuffer) roundTrip(buffer)).Unit_str);
        API_DataBuffer api = new API_DataBuffer();
        api.Rec.Device.sn = "RP22004010123";
        assertEquals("RP22004010123", ((API_DataBuffer) roundTrip(api)).Rec.Device.sn);
    }
}
