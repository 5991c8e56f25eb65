package com.welvator.hcc.notifier;

import java.io.OutputStream;

/**
 * Base class whose defaults do nothing: write reports not finished and firstCommand gives null,
 * until a subclass overrides them.
 */
public abstract class MtBuf {

    /**
     * @param buf
     * @param count
     * @param os
     * @return finish or not
     */
    public synchronized boolean write(byte[] buf, int count, OutputStream os) throws Exception {
        return false;
    }

    /**
     * 推荐在这里加上反推首包数据
     */
    public byte[] firstCommand() {
        return null;
    }
}
