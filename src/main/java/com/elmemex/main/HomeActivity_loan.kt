package com.elmemex.main

import android.widget.EditText
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.toast
import com.sr.cejuyiczclds.R
import kotlin.math.pow

/**
 * Mortgage calculator: the monthly payment of an equal-instalment loan and its total interest.
 */
class HomeActivity_loan : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_loan

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(R.string.loan_title)
        findViewById<TextView>(R.id.loanCalculate).setOnClickListener { calculate() }
    }

    private fun calculate() {
        val amount = findViewById<EditText>(R.id.loanAmount).text.toString().toDoubleOrNull()
        val years = findViewById<EditText>(R.id.loanYears).text.toString().toIntOrNull()
        val rate = findViewById<EditText>(R.id.loanRate).text.toString().toDoubleOrNull()
        if (amount == null || amount <= 0 || years == null || years <= 0 || rate == null || rate < 0) {
            toast(this, R.string.loan_invalid)
            return
        }
        val months = years * 12
        val monthlyRate = rate / 100 / 12
        val monthly = if (monthlyRate == 0.0) amount / months else {
            val growth = (1 + monthlyRate).pow(months)
            amount * monthlyRate * growth / (growth - 1)
        }
        findViewById<TextView>(R.id.loanMonthly).text = getString(R.string.loan_monthly, monthly)
        findViewById<TextView>(R.id.loanInterest).text = getString(R.string.loan_interest, monthly * months - amount)
    }
}
