package com.dortefen.walle.ext.share.model;

import java.io.Serializable;

/**
 * Coins a share task gives.
 */
public class TaskScoreBean implements Serializable {
    public int taskId;
    public int score;
}
