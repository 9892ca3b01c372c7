package com.dortefen.share.activity;

import java.io.Serializable;

/**
 * One cell of the share grid: a share platform (ShareBase.AppEntity) or an IM contact.
 */
public class BaseType implements Serializable {
    private static final long serialVersionUID = 1L;
}
