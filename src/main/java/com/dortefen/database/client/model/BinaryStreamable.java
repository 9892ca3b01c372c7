/*
 * Contract for objects that serialize themselves to a binary DataOutputStream and restore
 * themselves from a DataInputStream.
 */
package com.dortefen.database.client.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface BinaryStreamable {

    public void writeObject(DataOutputStream dos) throws IOException;
    public void readObject(DataInputStream dis) throws IOException;
    
}
