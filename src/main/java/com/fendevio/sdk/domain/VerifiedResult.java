/*
 * Read-only holder that AntiAddictionService reads: it compares is_need with "1" and passes
 * is_force and is_had_id_card to DialogActivity unchanged.
 */
package com.fendevio.sdk.domain;

/**
 * 实名认证检查结果：is_need 为 "1" 时需要弹窗，is_force 为 "1" 时不可跳过，
 * is_had_id_card 为 "1" 表示已实名且未成年
 */
public class VerifiedResult {

    private String is_need;
    private String is_force;
    private String is_had_id_card;

    public String getIs_need() {
        return is_need;
    }

    public String getIs_force() {
        return is_force;
    }

    public String getIs_had_id_card() {
        return is_had_id_card;
    }
}
