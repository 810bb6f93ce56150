package com.prirevia.voiceclient;

public final class R {
    private R() {
    }
}
