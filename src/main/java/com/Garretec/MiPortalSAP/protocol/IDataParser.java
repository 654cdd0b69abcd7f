/*
 * Decodes one message body, given the header already parsed from it.
 */
package com.Garretec.MiPortalSAP.protocol;

public interface IDataParser {
    void parse(byte[] data, ProtocolHeader header);
}
