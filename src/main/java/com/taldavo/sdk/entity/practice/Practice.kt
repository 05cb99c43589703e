package com.taldavo.sdk.entity.practice

/** Basic information on a practice */
interface Practice : PracticeInfo
