package com.almeza.app.entity;

/**
 * The public-IP service's answer.
 */
public class APIResponse {
    /**
     * An empty string when the reply had no public_ip key.
     */
    public String public_ip;
}
