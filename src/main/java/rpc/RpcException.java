package rpc;

import org.apache.thrift.TException;

/**
 * The error of processing a request.
 */
public class RpcException extends TException {
    public RpcException(String message) {
        super(message);
    }
}
