/*
 * Runs the base rewrites, then renames underscored or lower-case job page types to the camel-case
 * strings listed in PageTypes.JobPageTypes, for the "job" tradeline; unmatched types, including
 * "sou" from the base class, pass through unchanged.
 */
package com.dortefen.transfer.handler;

import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONException;

public class JobJumpHandler extends BaseJumpHandler {

    @Override
    public void handle(JumpEntity jumpEntity) throws JSONException {
        super.handle(jumpEntity);

        String pageType = jumpEntity.getPagetype();
        // childcate is renamed to fullTimeCate rather than to a childCate-style name of its own.
        if ("childcate".equals(pageType)) {
            pageType = "fullTimeCate";
        } else if ("childnew".equals(pageType)) {
            pageType = "childNew";
        } else if ("all_cate".equals(pageType)) {
            pageType = "allCate";
        } else if ("hot_jobs".equals(pageType)) {
            pageType = "hotJobs";
        } else if ("open_pt_cate".equals(pageType)) {
            pageType = "partTimeCate";
        } else if ("list_resume".equals(pageType)) {
            pageType = "listResume";
        } else if ("cate_resume".equals(pageType)) {
            pageType = "cateResume";
        } else if ("list_map".equals(pageType)) {
            pageType = "listMap";
        }
        jumpEntity.setPagetype(pageType);
    }

    @Override
    public String getType() {
        return "job";
    }
}
