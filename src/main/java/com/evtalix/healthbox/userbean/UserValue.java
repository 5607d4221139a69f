package com.evtalix.healthbox.userbean;

/**
 * 用户某一时段的测试值（User 只把它当作类型使用）
 */
public class UserValue {
}
