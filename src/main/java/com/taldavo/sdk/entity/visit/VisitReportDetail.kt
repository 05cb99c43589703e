/*
 * Adds no members, so a report detail exposes exactly the VisitSummary contract.
 */
package com.taldavo.sdk.entity.visit

interface VisitReportDetail : VisitSummary
