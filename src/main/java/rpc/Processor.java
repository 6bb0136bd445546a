package rpc;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Handles one request read from in, writing its reply to out. A false result ends that client.
 */
public interface Processor {
    boolean process(TProtocol in, TProtocol out) throws TException;
}
