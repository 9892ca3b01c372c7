package com.telnetor.sdk.order;

import java.io.Serializable;

/**
 * The agent an agent-pay order is paid through: name, contact, landline and mobile.
 */
public class AgentModel implements Serializable {
    public String agentalias;
    public String linkMan;
    public String tel;
    public String mobile;
}
