package rpc;

import org.apache.thrift.transport.TTransport;

/**
 * Gives the processor that serves a client; every client shares the one it was built with.
 */
public class ProcessorFactory {
    private final Processor processor;

    public ProcessorFactory(Processor processor) {
        this.processor = processor;
    }

    public Processor getProcessor(TTransport client) {
        return processor;
    }
}
