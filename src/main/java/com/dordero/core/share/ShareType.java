package com.dordero.core.share;

/** The states of a share, as ShareDB stores them. */
public enum ShareType {
    UNKNOW(0), PREING(1), PREPARED(2), STARTUPLOAD(3), PROGRESS(4), FINISH(5), ERROR(6);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
