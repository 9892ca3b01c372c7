/*
 * Defines the three integer coin-task states and an IntDef that limits annotated ints to them.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import androidx.annotation.IntDef

/**
 * 金币任务状态
 */
@IntDef(value = [TASK_STATE_LOCKED, TASK_STATE_ACTIVE, TASK_STATE_DONE])
annotation class TaskState

const val TASK_STATE_LOCKED = 0
const val TASK_STATE_ACTIVE = 1
const val TASK_STATE_DONE = 2
