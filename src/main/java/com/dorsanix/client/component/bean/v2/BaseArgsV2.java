/*
 * A JSON call of the second page protocol, with its arguments kept as a loose map;
 * JsDataModel.getJsDataV2 reads args.url and args.data from it.
 */
package com.dorsanix.client.component.bean.v2;

import java.util.Map;

/**
 * A page call of the second protocol: getAppProxyData with the path in args.url and the body in
 * args.data.
 */
public class BaseArgsV2 {
    private String sn;
    private String command;
    /**
     * Holds raw Gson output, so nested objects come back as maps and numbers as doubles.
     */
    private Map<String, Object> args;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    public void setArgs(Map<String, Object> args) {
        this.args = args;
    }
}
