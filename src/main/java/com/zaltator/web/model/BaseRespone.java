package com.zaltator.web.model;

import java.io.Serializable;

/**
 * Base of every response body that BaseRequest parses from the server's "body".
 */
public class BaseRespone implements Serializable {
}
