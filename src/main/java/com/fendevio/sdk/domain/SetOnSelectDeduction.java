/*
 * Callback that hands back the deduction entries the user selected.
 */
package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 选中的代金券
 */
public interface SetOnSelectDeduction {

    void getDeduction(List<DeductionInfo> deductionInfos);
}
