/*
 * Lets the user switch mock location on or off, pick a province, city, county and optional town,
 * and type a free-text address, then saves the result through the LocationManager singleton.
 * initViews reads the stored mock state to preset the radio buttons, the area label and the
 * address field, and it wires the click and radio listeners. The radio group keeps the open flag
 * current. The select button opens a SelectAddressPop whose callback fills the four Address fields
 * and the label. confirm then reads the flag and those fields to decide what to save.
 */
package com.talnevel.bigpos.ui.mock

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.talnevel.bigpos.R
import com.talnevel.bigpos.service.model.Address2CountyModel
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.loclib.LocationManager
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.model.IAddressModel
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop

class MockLocationActivity : UenBaseActivity(), View.OnClickListener {

    /**
     * Follows the radio selection. It is set directly in initViews because the radio listener is
     * attached only later in that method, so checking rbOpen there does not reach the listener.
     */
    private var open = false

    /**
     * The region levels start null on every creation and are set only by the dialog callback.
     * Saving with mock on therefore needs a fresh selection, even while a stored area is shown in
     * tvAddress.
     */
    private var province: Address? = null
    private var city: Address? = null
    private var county: Address? = null
    private var town: Address? = null

    /**
     * Created on the first dialog opening and then reused, so every later dialog gets the same
     * model instance.
     */
    private var addressModel: IAddressModel? = null

    override fun getContentViewId(): Int {
        return R.layout.mock_activity_location
    }

    override fun initBundleData() {
    }

    override fun initViews() {
        val isEnable = LocationManager.getInstance().isMockLocationEnable()
        // When mock is off, neither button is touched, so the layout's default check state and
        // open == false stand.
        if (isEnable) {
            val rbOpen: RadioButton = findViewById(R.id.rbOpen)
            open = isEnable
            rbOpen.isChecked = true
            val rbClose: RadioButton = findViewById(R.id.rbClose)
            rbClose.isChecked = false
        }
        // The stored area is shown as plain text only; it does not fill province, city or county.
        if (LocationManager.getInstance().getMockArea() != null) {
            val tvAddress: TextView = findViewById(R.id.tvAddress)
            tvAddress.text = LocationManager.getInstance().getMockArea()
        }
        if (LocationManager.getInstance().getMockAddress() != null) {
            val etAddress: EditText = findViewById(R.id.etAddress)
            etAddress.setText(LocationManager.getInstance().getMockAddress())
        }

        val btnSelectAddress: Button = findViewById(R.id.btnSelectAddress)
        btnSelectAddress.setOnClickListener(this)

        val btnConfirm: Button = findViewById(R.id.btnConfirm)
        btnConfirm.setOnClickListener(this)

        val rgSwitch: RadioGroup = findViewById(R.id.rgSwitch)
        rgSwitch.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any checked id other than rbOpen's, including -1 after the group is cleared,
                // sets open to false.
                this@MockLocationActivity.open = checkedId == findViewById<RadioButton>(R.id.rbOpen).id
            }
        })
    }

    override fun initListeners() {
    }

    override fun onClick(p0: View?) {
        // Finds the source by comparing it with the buttons looked up by id; clicks from any other
        // view are ignored.
        if (p0 == findViewById<Button>(R.id.btnSelectAddress)) {
            showSelectAddressDialog()
        } else if (p0 == findViewById<Button>(R.id.btnConfirm)) {
            confirm()
        }
    }

    private fun showSelectAddressDialog() {
        val dialog = SelectAddressPop()
        if (this.addressModel == null) {
            this.addressModel = Address2CountyModel(this)
            dialog.setAddressModel(this.addressModel)
        } else {
            dialog.setAddressModel(this.addressModel)
        }
        // The earlier choice is preselected only when all three main levels are known; town is
        // never passed back.
        if (this.province != null && this.city != null && this.county != null) {
            dialog.setAddress(province, city, county)
        }
        dialog.show(this.supportFragmentManager, "address")
        // The listener is attached after show(); onSelected runs later, when the user picks an
        // area.
        dialog.setListener(object: SelectAddressPop.OnAddressSelectSuccessListener{
            override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                this@MockLocationActivity.province = province
                this@MockLocationActivity.city = city
                this@MockLocationActivity.county = county
                this@MockLocationActivity.town = town
                var address: String? = ""
                // Elvis binds tighter than <=, so a town counts as missing when it is null, its
                // name is null, or its name is empty.
                if (town == null || town.name == null || town.name?.length ?: 0 <= 0) {
                    // Names are joined without separators, so "A", "B", "C" give "ABC".
                    // StringBuilder writes a null name as the text "null".
                    address = StringBuilder().append(province?.name).append(city?.name).append(
                        county?.name).append("").toString()
                } else {
                    address = StringBuilder().append(province?.name).append(city?.name).append(
                        county?.name).append(town.name).toString()

                }
                val tvAddress: TextView = findViewById(R.id.tvAddress)
                tvAddress.text = address
            }
        })
    }

    private fun confirm() {
        // Turning mock off saves only the flag. The stored area and address are left unchanged,
        // and the screen closes.
        if (!this.open) {
            LocationManager.getInstance().setMockLocationEnable(this.open)
            Toast.makeText(this, "[模拟定位关闭]", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // Town is optional here; only the three main levels are required.
            if (this.province == null || this.city == null || this.county == null) {
                Toast.makeText(this, "请选择省市县", Toast.LENGTH_SHORT).show()
            } else {
                LocationManager.getInstance().setMockLocationEnable(this.open)
                // The address field text goes in untrimmed, and town may be null.
                LocationManager.getInstance().setMockAddress(this.province?.name, this.city?.name, this.county?.name, this.town?.name, findViewById<EditText>(R.id.etAddress).text.toString())
                Toast.makeText(this, "[模拟定位开启]", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
