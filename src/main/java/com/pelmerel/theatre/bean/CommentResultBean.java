/*
 * Result holding a status code, a message and an integer data value.
 */
package com.pelmerel.theatre.bean;

/**
 * 评论结果实体
 * 
 *
 */
public class CommentResultBean {
 public int code;
 public String message;
 public int data;
}
