/*
 * Types BaseResult's payload as CommonADConfig, so Gson parses the ad configuration.
 */
package com.yr.cdread.bean.result;

import com.yr.cdread.bean.CommonADConfig;
import com.yr.corelib.bean.BaseResult;

public class CommonADResult extends BaseResult<CommonADConfig> {
}
