/*
 * Gives BinaryStreamable no-op read and write methods, so subclasses override only what they need
 * and otherwise write and read nothing.
 */
package com.dortefen.database.client.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class StreamableBase implements BinaryStreamable{

    @Override
    public void readObject(DataInputStream dis) throws IOException {
		//Nothing to do
	}

    @Override
    public void writeObject(DataOutputStream dos) throws IOException {
		//Nothing to do
	}
}
