/*
 * Serializable holder of four public string fields, q1 through q4, with no logic of its own.
 */
package com.dalnovia.vidom.connection.responses;

import java.io.Serializable;

public class ResponseMail implements Serializable {
    public String q1;
    public String q2;
    public String q3;
    public String q4;
}
