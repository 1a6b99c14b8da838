package com.torvivo.www.net.model

class RechargeSalesModel
