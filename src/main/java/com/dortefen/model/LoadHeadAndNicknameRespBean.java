/*
 * Has no fields or methods; it only carries the BaseType type.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

public class LoadHeadAndNicknameRespBean implements BaseType {
}
