/*
 * Common fields that Gson fills from a page's JSON call; subclasses add the command's arguments.
 */
package com.dorsanix.client.component.bean;

/**
 * What every page call carries: its command and the serial its answer goes back under.
 */
public class BaseArgs {
    private String command;
    private String sn;

    public String getCommand() {
        return command;
    }

    public String getSn() {
        return sn;
    }
}
