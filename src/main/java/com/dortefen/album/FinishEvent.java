package com.dortefen.album;

/**
 * Posted on RxDataManager's bus to close the open picture-picking screens at once.
 */
public class FinishEvent {
}
