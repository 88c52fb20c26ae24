/*
 * A Server with an extra mutable type string; the nested enum pairs each type's value with that
 * same value followed by a dot.
 */
package com.telvetec.ralbetia.sdk.serversettings.objects

class DefaultServer(override var name: String, override var domain: String,
                    var type: String) : Server {


    enum class Type(val value: String, val str: String) {
        TEST("test", "test."),
        PROD("start", "start."),
        TRAINING("training", "training."),
        TYPHON("typhon", "typhon.")
    }

}
